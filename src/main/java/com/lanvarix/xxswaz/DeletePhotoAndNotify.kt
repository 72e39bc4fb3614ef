package com.lanvarix.xxswaz

import scanapp.data.bean.PhotoDaoBean

/**
 * 删除数据库图片
 */
suspend fun YUNFENHBG.deletePhotoAndNotify(
    photoDaoBean: PhotoDaoBean, keyEvent: String
) {
    // 删除数据库记录
    repository.deletePhotoRecord(photoDaoBean, keyEvent)
    // 通知UI更新
    statusMessage.value = keyEvent
}
