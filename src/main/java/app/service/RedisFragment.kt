package app.service

import com.dalmenix.wstoolbox.R

/** The Redis page: status and redis.conf. */
internal class RedisFragment : ConfigPageFragment(R.layout.redis, R.string.title_redis, "/extensions/redis/etc/redis.conf", 7)
