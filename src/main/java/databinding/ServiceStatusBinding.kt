package databinding

import android.view.View

/**
 * The views of a list of entries: four entry rows and one accessory view (the settings screen's
 * toolbar, or the Other tab's at-boot switch).
 */
class ServiceStatusBinding(
    val root: View,
    val firstEntry: View,
    val secondEntry: View,
    val thirdEntry: View,
    val fourthEntry: View,
    val accessoryView: View,
    val kind: Int,
) {
    /**
     * The Other tab passes its views in layout lookup order and reads background, log and proc as
     * the first three entries and current as the fourth.
     */
    constructor(root: View, background: View, current: View, log: View, proc: View, atBoot: View) :
        this(root, background, log, proc, current, atBoot, 1)
}
