package range

/** Same fields and order as ParcelRange, kept as its own type. */
class ParcelRangeB : ParcelRange()
