/*
 * Request codes, result codes and extra keys that activities share when exchanging results.
 */
package com.dradebex.constant

const val SCAN_ACTIVITY_REQUEST_CODE = 111

const val SCAN_ACTIVITY_RESULT_CODE = 123

const val SCAN_RESULT_KEY = "scan_result"

const val ADDRESS_ACTIVITY_RESULT_CODE = 130

const val IMAGES_PHOTO = "image_photo"

const val POSITION_PHOTO = "position_photo"
