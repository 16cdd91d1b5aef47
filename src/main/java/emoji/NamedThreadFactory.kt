package emoji

import java.util.concurrent.ThreadFactory

/** Makes threads that carry the given name. */
class NamedThreadFactory(private val name: String) : ThreadFactory {
    /**
     * Every thread gets the same name, and no counter tells them apart.
     */
    override fun newThread(r: Runnable): Thread = Thread(r, name)
}
