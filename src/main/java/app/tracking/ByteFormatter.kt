package app.tracking

val ByteFormatter = { byteValue: Byte ->
    String.format(MString.ResourceLoader.decode("", ""), byteValue)
}
