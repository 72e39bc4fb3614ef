package com.dhfhch.xxxccvv

/** One image in a choosing list: its path, whether it is chosen and whether the check shows. */
class PhotoItem(var path: String? = null, var isChoose: Boolean = false, var isShowChoose: Boolean = false)
