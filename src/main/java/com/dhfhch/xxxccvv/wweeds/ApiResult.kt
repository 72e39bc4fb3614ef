/*
 * Because T is covariant and Error extends ApiResult<Nothing>, one Error value fits any
 * ApiResult<T>, and a when over both subclasses needs no else branch.
 */
package com.dhfhch.xxxccvv.wweeds

/** The outcome of a server call: its data, or the exception that ended it. */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
