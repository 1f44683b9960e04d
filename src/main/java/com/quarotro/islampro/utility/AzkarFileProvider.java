package com.quarotro.islampro.utility;

import androidx.core.content.FileProvider;

/**
 * Adds no behavior of its own; everything comes from FileProvider.
 */
public class AzkarFileProvider extends FileProvider {
}
