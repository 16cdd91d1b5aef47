package app.service

import com.dalmenix.wstoolbox.R

/** The MariaDB page: status and my.cnf. */
internal class MariadbFragment : ConfigPageFragment(R.layout.mariadb, R.string.title_mariadb, "/extensions/mariadb/etc/my.cnf", 4)
