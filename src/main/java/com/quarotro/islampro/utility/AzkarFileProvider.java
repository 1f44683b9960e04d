package com.quarotro.islampro.utility;

import unnamed.BaseFileProvider;

/**
 * Adds no behavior of its own; everything comes from BaseFileProvider.
 */
public class AzkarFileProvider extends BaseFileProvider {
}
