package app.util

/** A value an array is filled with. */
interface FillValue
