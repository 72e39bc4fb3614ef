package com.lanvarix.xxswaz

import base.db.bean.PhotoDaoBean

/**
 * 删除数据库图片
 */
suspend fun YUNFENHBG.deletePhotoAndNotify(
    photoDaoBean: PhotoDaoBean, keyEvent: String
) {
    // 删除数据库记录
    repository.deletePhoto(photoDaoBean)
    // 通知UI更新
    statusMessage.value = keyEvent
}
