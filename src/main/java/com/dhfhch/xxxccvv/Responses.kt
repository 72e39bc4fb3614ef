/*
 * Models the server's recognition replies as one open base class, plus a separate feedback reply
 * whose defaults let each be built empty.
 */
package com.dhfhch.xxxccvv

import com.ocrresult.bean.WordsResultBean

/** A recognition reply: the server's log id and the text blocks it found in the image. */
open class RecognitionResponse(var log_id: Long = 0, var words_result: List<WordsResultBean>? = null)

/**
 * These subclasses add no members; only the type tells the reply kinds apart.
 */
class SealIdentyResponse : RecognitionResponse()
class LocationIdentyResponse : RecognitionResponse()
class CarQualityResponse : RecognitionResponse()
class BusinessLicenseResponse : RecognitionResponse()
class RedWineResponse : RecognitionResponse()
class CarIdentyResponse : RecognitionResponse()

/** The feedback reply: code 200 means stored. */
class FeedbackResponse(val code: Int = 0, val data: String = "", val message: String = "")
