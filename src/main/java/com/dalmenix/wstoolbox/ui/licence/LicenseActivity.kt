/*
 * Shows a list of licences. onCreate binds license_activity's app bar, RecyclerView and toolbar,
 * sets up a WebSiteAdapter, and observes licenseViewModel.licenses to feed that adapter. onStart
 * opens licenses/licenses.json from assets and runs LicenseLoader with that stream and the view
 * model inside viewModelScope. The list reaches the adapter only through the licenses observer.
 * Since loading starts in onStart, it runs again each time the activity comes back to the
 * foreground.
 */
package com.dalmenix.wstoolbox.ui.licence

import app.adapter.WebSiteAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.dalmenix.wstoolbox.R
import app.compat.CompatWrapper
import kotlinx.coroutines.launch
import databinding.TabLayoutBinding
import app.licenses.LicenseLoader
import app.licenses.LicenseViewModel
import app.status.FunctionObserver
import app.ui.SelectionCallback

/**
 * 开源证书
 */
class LicenseActivity : AppCompatActivity() {
    private lateinit var binding: TabLayoutBinding

    /**
     * Constructed directly rather than through ViewModelProvider, so it belongs to this activity
     * instance alone and is rebuilt whenever the activity is recreated.
     */
    internal val licenseViewModel: LicenseViewModel by lazy {
        LicenseViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent because setContentView attaches it once every lookup has
        // succeeded.
        val view = layoutInflater.inflate(R.layout.license_activity, null, false)
        // 记录当前查找的控件 ID，用于缺失时报错
        var missingId = R.id.appbar_license
        val appbar: AppBarLayout? = ViewBindings.findChildViewById(view, R.id.appbar_license)
        if (appbar != null) {
            missingId = R.id.recycler
            val recyclerView: RecyclerView? = ViewBindings.findChildViewById(view, R.id.recycler)
            if (recyclerView != null) {
                missingId = R.id.toolBar
                val materialToolbar: MaterialToolbar? = ViewBindings.findChildViewById(view, R.id.toolBar)
                if (materialToolbar != null) {
                    val root = view as ConstraintLayout
                    // The casts below expect headerView to be the toolbar and contentView the
                    // RecyclerView; any other view in those slots throws ClassCastException.
                    binding = TabLayoutBinding(root, recyclerView, materialToolbar, 1)
                    setContentView(root)

                    // 设置ToolBar
                    val toolbar = binding.headerView as MaterialToolbar
                    // Once this toolbar is the support action bar, supportActionBar below refers
                    // to it, so the up arrow appears on it.
                    setSupportActionBar(toolbar)

                    // 透明导航栏
                    window.navigationBarColor = Color.TRANSPARENT

                    // ToolBar 设置、处理返回事件
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)

                    // Recycler View
                    val licenseAdapter = WebSiteAdapter(1)
                    licenseAdapter.host = CompatWrapper(5, this)

                    val licenseRecycler = binding.contentView as RecyclerView
                    licenseRecycler.layoutManager = LinearLayoutManager(this)
                    licenseRecycler.adapter = licenseAdapter

                    // 设置链接列表
                    licenseViewModel.licenses.observe(
                        this,
                        FunctionObserver(SelectionCallback(1, licenseAdapter), 0.toByte())
                    )

                    return
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    /**
     * 显示在界面前执行
     */
    override fun onStart() {
        super.onStart()
        // 加载链接列表
        val licensesJson =
            assets.open("licenses/licenses.json")
        // viewModelScope runs on the main dispatcher; the asset stream is opened before launching,
        // so a missing file throws in onStart rather than inside the coroutine.
        licenseViewModel.viewModelScope.launch {
            LicenseLoader(licensesJson, licenseViewModel)()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so no menu event falls through to the superclass; only the
        // home button finishes the activity.
        return true
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
