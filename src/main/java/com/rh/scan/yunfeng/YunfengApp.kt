/*
 * Starts Koin once at application start with a single module that the screens resolve their view
 * models from.
 */
package com.rh.scan.yunfeng

import android.app.Application
import app.verification.vehicle.repository.PhotoDbHelper
import app.verification.vehicle.repository.VehicleVerifier
import com.app.install.FeedbackViewModel
import com.app.install.FileViewModel
import com.app.install.InstallAppViewModel
import com.lanvarix.xxswaz.YUNFENHBG
import data.install.repository.InstallAppRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class YunfengApp : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@YunfengApp)
            modules(module {
                single { PhotoDbHelper(androidContext()) }
                // Both are single, so every view model that asks gets the same VehicleVerifier
                // over the same PhotoDbHelper.
                single { VehicleVerifier(get()) }
                // Each get() resolves a constructor argument by type from this module when the
                // view model is created.
                viewModel { FileViewModel(get()) }
                viewModel { YUNFENHBG(get()) }
                viewModel { FeedbackViewModel(get()) }
                // Every InstallAppViewModel gets its own new repository instead of a shared one.
                viewModel { InstallAppViewModel(InstallAppRepository()) }
            })
        }
    }
}
