package com.lanvarix.xxswaz

class QueryFileCall(private val viewModel: YUNFENHBG, private val id:Int) {

    suspend fun call() {
        // Suspends until getFileById returns; if it throws, _currentPhoto keeps its previous value.
        viewModel._currentPhoto.value= viewModel.repository.getFileById(id)

    }
}
