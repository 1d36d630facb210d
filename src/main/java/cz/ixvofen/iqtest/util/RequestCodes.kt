/*
 * Hands out the fixed request code 1001 on every call.
 */
package cz.ixvofen.iqtest.util

object RequestCodes {
    object RequestCodeProvider {
        fun getRequestCode(): Int = 1001
    }
}
