/*
 * Builds the main screen by inflating the activity layout by hand, pulling out the app bar, bottom
 * navigation and toolbar, and wrapping the root, navigation view and toolbar in a TabLayoutBinding
 * before making the root the content view. It then hooks the toolbar and bottom navigation to the
 * navigation controller, with three top-level destinations. Last, it sets the view model's
 * shouldInit flag when no "init" file exists in the app's data directory.
 */
package com.dalmenix.wstoolbox

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import databinding.TabLayoutBinding
import kotlinx.coroutines.launch
import com.dalmenix.wstoolbox.application.WSTApplication
import main.MainViewModel
import java.io.File

class WSTActivity : AppCompatActivity() {
    private val viewModel: MainViewModel by viewModels()
    lateinit var binding : TabLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the root keeps no layout params from a container until it is
        // set as the content view below.
        val root = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Finds a required child view, failing with its resource name when it is absent
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        data class Tuple4<T1,T2,T3,T4>(val item1:T1,val item2:T2,val item3:T3,val item4:T4)
        // All three children are looked up before the binding is built, so a missing view fails
        // here with its resource name.
        val data = Tuple4(requireChild<AppBarLayout>(R.id.appbar),
                (root as ConstraintLayout),
                requireChild<BottomNavigationView>(R.id.nav_view),
                requireChild<MaterialToolbar>(R.id.toolbar))

        binding = TabLayoutBinding(
                data.item2,data.item3,data.item4,2
            )
        // Must come before findNavController, which looks up the nav host view in the activity's
        // content and would fail if no content were set.
        setContentView(data.item2)

        // The toolbar must be the support action bar before setupActionBarWithNavController, which
        // drives its title and Up button.
        setSupportActionBar(binding.toolbar)

        val navView: BottomNavigationView = binding.navView as BottomNavigationView
        val navController = findNavController(R.id.nav_host_fragment)

        
        // These destinations count as top level, so the action bar shows no Up arrow on any of
        // them.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_home, R.id.navigation_run,R.id.navigation_dashboard
            )
        )
        setupActionBarWithNavController(navController, appBarConfiguration)

        navView.setupWithNavController(navController)
        
// appContext is filled in by WSTApplication.onCreate, which runs before any activity is created.
if( !(File(WSTApplication.appContext.dataDir,"init")).exists() ){
    lifecycleScope.launch{
        viewModel.shouldInit.value = true
    }
}

    }
}
