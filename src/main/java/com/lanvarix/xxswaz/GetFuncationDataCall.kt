/*
 * Builds a label list from two flags and assigns it to the view model's _fileNames, replacing its
 * previous value.
 */
package com.lanvarix.xxswaz

class GetFuncationDataCall(private val viewModel: YUNFENHBG, private val isagin:Int, private val contentType: Int) {

    fun call() {
        val fileNames = mutableListOf<String>()
        // An isagin of 0 yields all three entries regardless of contentType; any other isagin
        // picks one entry by contentType, e.g. 2 gives only 文字提取.
        when (isagin) {
            0 -> {
                fileNames.apply {
                    add("文档扫描")
                    add("")
                    add("文字提取")
                }
            }
            else -> {
                // A contentType outside 0 to 2 matches no branch, so an empty list is published.
                when (contentType) {
                    0 -> {
                        fileNames.apply {
                            add("文档扫描")
                        }
                    }
                    1 -> {
                        fileNames.apply {
                            add("")
                        }
                    }
                    2 -> {
                        fileNames.apply {
                            add("文字提取")
                        }
                    }
                }
            }
        }
        viewModel._fileNames.value=fileNames
    }
}
