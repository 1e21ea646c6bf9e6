package com.dradebex.bean;

import java.io.Serializable;

/**
 * A place shown in the chat; the message list keeps a field of this type and reads nothing
 * from it, so it holds no members yet.
 */
public class LocationBean implements Serializable {
}
