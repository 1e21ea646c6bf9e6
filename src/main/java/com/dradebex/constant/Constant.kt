/*
 * Shared text symbols, file paths and numbers, read as Constant.NAME through the companion object
 * without creating an instance.
 */
package com.dradebex.constant

class Constant {
    companion object{
        const val SPACE = " "
        const val DOWN_LINE = "_"
        const val EMPTY = ""
        const val POINT = "."
        const val URL_AND = "&"
        const val BFH = "%"
        const val BACKGROUND_LEVEL = 0.7f
        //此处替换为自己服务器签名
        const val signkey = "YOUR_SIGN_KEY"
        /**
         * Both paths start and end with a slash, so a file name can be appended to them directly.
         */
        const val APP_FILE_PATH = "/data/download/"
        const val PIC_FILE_PATH = "/DCIM/camera/"
        const val CNY = "CNY"
        const val DENG = "="
        const val YUEDENG = "≈"
        const val ADD = "+ "
        const val SUBTRACT = "-"
        const val UNIT = 7.1
        const val XG = "/"
    }
}
