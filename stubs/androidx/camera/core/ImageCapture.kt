// Stand-in for CameraX's androidx.camera.core.ImageCapture (not served outside Google's repository):
// a camera stand-in that only holds the flash mode and target rotation the app sets.
package androidx.camera.core

/**
 * This stub is built directly, while CameraX builds ImageCapture through ImageCapture.Builder.
 */
class ImageCapture {
    var flashMode: Int = FLASH_MODE_OFF
    var targetRotation: Int = 0

    companion object {
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}
