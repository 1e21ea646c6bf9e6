package com.dradebex.config;

/**
 * General settings of the video kit; ComeOnConfigs holds one, and nothing sets any yet.
 */
public class GeneralConfig {
}
