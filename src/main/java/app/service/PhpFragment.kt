package app.service

import com.dalmenix.wstoolbox.R

/** The PHP page: status and php.ini. */
internal class PhpFragment : ConfigPageFragment(R.layout.php, R.string.server_fcgiSocket, "/extensions/php/php.ini", 6)
