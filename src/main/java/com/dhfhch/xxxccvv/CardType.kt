package com.dhfhch.xxxccvv

/** A card kind offered by the camera, and whether it is the chosen one. */
class CardType(var name: String, var selected: Boolean)
