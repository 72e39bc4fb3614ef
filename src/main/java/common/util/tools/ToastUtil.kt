/*
 * Shows short toasts through an application context fetched from Koin's global container, so
 * callers need no Context of their own. GlobalContext.get() fails until Koin has been started, so
 * this works only after the application has set Koin up.
 */
package common.util.tools

import android.content.Context
import android.widget.Toast
import org.koin.core.context.GlobalContext

/** The application context, as YunfengApp hands it to Koin (androidContext). */
internal fun appContext(): Context = GlobalContext.get().get()

object ToastUtil {
    fun show(msg: String?) {
        Toast.makeText(appContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
