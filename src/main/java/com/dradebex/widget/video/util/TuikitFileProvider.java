/*
 * An empty subclass; all file sharing behaviour comes from FileProvider.
 */
package com.dradebex.widget.video.util;

import androidx.core.content.FileProvider;

public class TuikitFileProvider extends FileProvider {
}
