package com.obmeren.camera.ui

import android.widget.ImageView
import androidx.camera.core.ImageCapture

import com.rh.scan.yunfeng.R

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LightIconObserver(initialValue: Int, private val activity: CameraActivity) : ObservableProperty<Int>(initialValue) {
    /**
     * Runs after every assignment, so the icon tracks the stored value; any value other than
     * FLASH_MODE_ON shows the second icon.
     */
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // icon for flash on / flash off
        val icon = if (newValue == ImageCapture.FLASH_MODE_ON) 2131492886 else 2131492887
        activity.findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(icon)
    }
}
