package com.lanvarix.xxswaz

import scanapp.data.bean.PhotoDaoBean

/**
 * 插入数据库数据
 */
suspend fun YUNFENHBG.insertPhotoAndNotify(
    keyEvent: String,
    photoDaoBean: PhotoDaoBean
) {
    // Unmatched keys fall to else and are posted after inserting.
    when (keyEvent) {
        // 这三种类型把插入结果发给 insertedId
        "save_id_insert",
        "complate_insert_flod",
        "save_tensile_insert" -> {
            // Here statusMessage stays unset; only insertedId receives the insert result.
            insertedId.value = repository.insertPhotoRecord(keyEvent, photoDaoBean)
        }

        else -> {
            // 异步插入数据
            repository.insertPhotoRecord(keyEvent, photoDaoBean)
            // 成功，通知UI更新
            statusMessage.value = keyEvent
        }
    }
}
