package util

import java.net.Socket
import okhttp3.internal.closeQuietly

/** Closes sockets, ignoring the errors of closing. */
object SocketUtils {
    fun closeQuietly(socket: Socket) {
        socket.closeQuietly()
    }

    fun closeSocket(socket: Socket) {
        socket.closeQuietly()
    }
}
