/*
 * Creates or edits a site entry by validating host, port and root-folder input against the shared
 * SiteViewModel and showing errors on the matching text-field layouts. onCreate picks edit or
 * create mode from the "site" intent extra and loads the stored sites so the port check can see
 * them. It also binds each field's LiveData to an observer. The browse button opens the system
 * folder picker, and its result flows back through resultLauncher into the view model's root path.
 * The validators write to binding, so onCreate must run before any of them.
 */
package com.dalmenix.wstoolbox.ui.site

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.binding.SiteBinding
import app.loader.SiteViewModel
import app.loader.SiteClickListener
import app.loader.SiteFieldBinder
import app.ui.EventDispatcher
import com.dalmenix.wstoolbox.R
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket

class SiteActivity : AppCompatActivity() {

    lateinit var binding: SiteBinding
    /**
     * Lazy, so the provider is only asked once the activity exists; ViewModelProvider(this)
     * returns the same instance after configuration changes.
     */
    val viewModel by lazy { ViewModelProvider(this)[SiteViewModel::class.java] }

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

    /**
     * Registered as a property initializer, so the launcher exists before the activity starts,
     * which registerForActivityResult requires.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // FileManagerActivity returns the picked folder as the "path" extra.
        if (result.data?.getStringExtra("path") != null) EventDispatcher(1, this).onResult(result)
        // Example: "/tree/primary:Docs/site" gives volume "primary" and root "<shared
        // storage>/Docs/site", while "/tree/SDCARD:web" gives "/storage/SDCARD/web".
        result.data?.data?.path?.let {
            // The tree URI path has the form "/tree/<volume>:<relative path>"; the root is that
            // folder on the volume ("primary" is the shared storage).
            val volume = it.substringAfter("/tree/").substringBefore(":")
            val folderPath = (if (volume == "primary") Environment.getExternalStorageDirectory().path else "/storage/$volume") + "/" + it.substringAfter(":")
            viewModel.setRoot(folderPath)
        }
    }

    /**
     * 验证站点根路径
     */
    fun validateSitePath(input: String): Boolean {
        // Empty input fails before the filesystem is touched; otherwise the result is whether the
        // path exists, and the error is cleared when it does.
        return if (input.isEmpty()) {
            binding.pathLayout.error = getString(R.string.site_root_required)
            false
        } else {
            val folderExists = File(input).exists()
            binding.pathLayout.error = if (folderExists) null else getString(R.string.site_root_not_exist)
            folderExists
        }
    }

    /**
     * 验证主机地址（域名或 localhost）
     */
    fun validateHost(input: String): Boolean {
        when {
            // 空验证
            input.isEmpty() -> {
                binding.hostLayout.error = getString(R.string.site_server_ip_required)
                return false
            }

            input == "localhost" -> {
                binding.hostLayout.error = ""
                return true
            }

            Regex(
                "^(?:(?=[a-zA-Z0-9-]{1,63}\\.)[a-zA-Z0-9]+(-[a-zA-Z0-9]+)*\\.)+[a-zA-Z]{2,63}\$"
            ).matches(input) -> {
                binding.hostLayout.error = ""
                return true
            }

            else -> {
                // 格式错误
                binding.hostLayout.error = getString(R.string.site_server_ip_invalid)
                return false
            }
        }
    }

    /**
     * 验证网络端口
     */
    fun validatePort(input: String): Boolean {
        when {
            // 空验证
            input.isEmpty() -> {
                binding.portLayout.error = getString(R.string.site_server_port_required)
                return false
            }

            // 端口格式验证（最多 5 位数字）
            !input.matches(Regex("^([1-9]\\d{0,4}|[1-5]\\d{4}|[1-9]\\d{0,3})$")) -> {
                binding.portLayout.error = getString(R.string.site_server_port_invalid)
                return false
            }

            else -> {
                val port = Integer.parseInt(input)
                // 端口范围验证（1024-65535）
                if (port in 1024..65535) {
                    // The !! relies on onCreate having set editModeData before any validation.
                    val isEditing = viewModel.editModeData.value!!
                    // 编辑模式下允许保留当前站点的端口
                    if (isEditing) {
                        val operatingSite = viewModel.selectedItem?.value
                        // Ports are compared as text, so keeping the site's own port unchanged
                        // skips both the conflict scan and the socket probe.
                        if (operatingSite?.port == input) {
                            binding.portLayout.error = ""
                            return true
                        }
                    }

                    // Any stored site using the same port text rejects the input, which is why
                    // loadList runs before validation.
                    viewModel.sitesData.value!!.forEach { site ->
                        // 端口冲突检测
                        if (site.port == input) {
                            binding.portLayout.error = getString(R.string.site_server_port_conflict)
                            return false
                        }

                    }

                    // 检查本地端口是否被占用
                    try {
                        // Binding a fresh socket on the loopback address with a backlog of 100
                        // probes availability; use releases it, and any IOException is reported as
                        // "in use".
                        ServerSocket().use { socket ->
                            socket.bind(InetSocketAddress("127.0.0.1", port), 100)
                            socket.close()
                        }
                    } catch (e: IOException) {
                        binding.portLayout.error = getString(R.string.site_server_port_in_use)
                        return false
                    }
                    binding.portLayout.error = ""
                    return true
                } else {
                    binding.portLayout.error = getString(R.string.site_server_port_out_of_range)
                    return false
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SiteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        window.navigationBarColor = Color.TRANSPARENT

        //初始化数据
        viewModel.loadList()
        // Each field's LiveData gets its own observer tied to this activity's lifecycle, so
        // updates stop when the activity is destroyed.
        viewModel.hostData.observe(this, SiteFieldBinder(this, 0))
        viewModel.portData.observe(this, SiteFieldBinder(this, 1))
        viewModel.pathData.observe(this, SiteFieldBinder(this, 2))
        val site = intent.getStringExtra("site")
        val isEditing = site != null
        // Set before any validation, since validatePort reads it with !!.
        viewModel.editModeData.value = isEditing
        if (isEditing) {
            binding.toolbar.title = getString(R.string.site_edit_title)
            binding.actionText.text = getString(R.string.site_edit_action)
            viewModel.loadSite(File(site!!))
        } else {
            // New sites default to the app's own external "WSToolbox" folder; the !! assumes
            // external storage is available.
            val rootPath = getExternalFilesDir("WSToolbox")!!.absolutePath
            viewModel.setRoot(rootPath)
        }

        binding.browseButton.setOnClickListener {
            resultLauncher.launch(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE))
        }
        binding.actionText.setOnClickListener(SiteClickListener(this, 1))
        // The end icon restores full opacity on the path and host fields and clears the path
        // error.
        binding.pathLayout.setEndIconOnClickListener {
            binding.pathLayout.alpha = 1.0F
            binding.pathLayout.error = null
            binding.hostLayout.alpha = 1.0F
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads the site list on every start so the conflict check sees current data; on first
        // launch it runs after the load in onCreate.
        viewModel.loadList()
    }

}
