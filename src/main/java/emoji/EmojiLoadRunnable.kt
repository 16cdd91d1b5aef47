package emoji

import androidx.emoji2.text.EmojiCompat
import java.util.concurrent.ThreadPoolExecutor

/**
 * The background load job of the emoji loader. The metadata loading it stands for is internal to
 * emoji2, so it only carries its arguments.
 */
class EmojiLoadRunnable(
    val loader: Any,
    val callback: EmojiCompat.MetadataRepoLoaderCallback?,
    val executor: ThreadPoolExecutor,
    val kind: Int
) : Runnable {
    /**
     * Running it does no work and calls no callback; it only holds the arguments.
     */
    override fun run() {}
}
