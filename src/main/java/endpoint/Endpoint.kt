package endpoint

import java.io.InputStream
import java.io.OutputStream

/** A two-way channel: bytes go out through the target side and come in through the result side. */
class Channel(val targetSide: OutputStream, val resultSide: InputStream)

/** The far end of a session, reached through its channel. */
class Endpoint(val channel: Channel)
