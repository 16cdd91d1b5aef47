/*
 * Publishes read text to the view model's content, then clears its loading flag.
 */
package app.editor

class PublishTextJob(
    private val holder: EditorViewModel,
    private val text: String,
) {
    suspend operator fun invoke() {
        holder.content.value = text
        holder.loading.value = false
    }
}
