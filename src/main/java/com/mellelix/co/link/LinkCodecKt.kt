package com.mellelix.co.link

import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale

class LinkCodecKt {

    companion object {

        private val hexArray = "0123456789ABCDEF".toCharArray()

        private val linkRegex = "'robotlink'\\)\\.innerHTML = '(.+?)'\\+ \\('(.+?)'\\)".toRegex()

        val key = "eST4kCjadnvlAm5b1BOGyLJzrE90Q6oKgRfhV+M8NDYtcxW3IP/qp2i7XHuwZFUs"

        var mainUrl = "https://watchsb.com"

        @JvmStatic
        fun getUrlRequestStreamSB(urlEmbed: String): String {
            return "(embed-[a-zA-Z0-9]{0,8}[a-zA-Z0-9_-]+|\\/e\\/[a-zA-Z0-9]{0,8}[a-zA-Z0-9_-]+)".toRegex()
                    .findAll(urlEmbed).map { Regex("(embed-|\\/e\\/)").replace(it.value, "") }
                    .firstOrNull()
                    .let { id ->
                        "$mainUrl/sources48/6d6144797752744a454267617c7c${
                            (id as String).toByteArray().bytesToHex().toLowerCase(Locale.ROOT)
                        }7c7c4e61755a56456f34385243727c7c73747265616d7362/6b4a33767968506e4e71374f7c7c343837323439333133333462353935333633373836643638376337633462333634663539343137373761333635313533333835333763376333393636363133393635366136323733343435323332376137633763373337343732363536313664373336327c7c504d754478413835306633797c7c73747265616d7362"
                    }
        }

        private fun rc4(key: String, string: String): String {
            val s = IntArray(256)

            var j = 0
            var t1: Int

            (0..255).forEach {
                s[it] = it
            }

            (0..255).forEach {
                j = (j + s[it] + key[it % key.length].toInt()) % 256

                t1 = s[it]
                s[it] = s[j]
                s[j] = t1
            }

            var i = 0
            j = 0
            var y: Int

            var temp = ""
            (0..string.lastIndex).forEach {
                i = (i + 1) % 256
                j = (j + s[i]) % 256

                t1 = s[i]
                s[i] = s[j]
                s[j] = t1

                y = s[(s[i] + s[j]) % 256]
                val num = string[it].toInt() xor y
                temp += num.toChar()
            }

            return temp
        }

        private fun ByteArray.bytesToHex(): String {
            val hexChars = CharArray(size * 2)
            val lastIndex = lastIndex
            for (j in 0..lastIndex) {
                val v = (get(j)).toInt() and 0xFF
                hexChars[j * 2] = hexArray[v ushr 4]
                hexChars[j * 2 + 1] = hexArray[v and 0x0F]
            }
            return String(hexChars)
        }

        private fun String.decode(): String? =
                URLDecoder.decode(this, "utf-8")

        private fun String.encode(): String? =
                URLEncoder.encode(this, "utf-8")

        // Base64 over the alphabet in [key]
        private fun String.base64Encode(): String {
            var enc = ""
            var i = 0

            if (any { it.toInt() >= 256 }) {
                throw Exception("illegal characters!")
            }
            val lastIndex = (0..lastIndex step 3).lastOrNull() ?: -1

            if (lastIndex >= 0) {
                do {
                    val buf = IntArray(4) { -1 }

                    buf[0] = get(i).toInt() shr 2
                    buf[1] = (get(i).toInt() and 0x3) shl 4

                    if (this.length > i + 1) {
                        buf[1] = buf[1] or (get(i + 1).toInt() shr 4)
                        buf[2] = (get(i + 1).toInt() and 0xf) shl 2
                    }

                    if (this.length > i + 2) {
                        buf[2] = buf[2] or (get(i + 2).toInt() shr 6)
                        buf[3] = get(i + 2).toInt() and 0x3f
                    }

                    for (j in buf) {
                        when {
                            j == -1 -> {
                                enc += "="
                            }
                            j in 0..63 -> {
                                enc += key[j]
                            }
                        }
                    }
                    i += 3

                } while (i <= lastIndex)
            }

            return enc
        }

        private fun String.base64Decode(): String {
            val regex = "[\\t\\n\\f\\r]".toRegex()
            var input = this
            val rem: Int = input.replace(regex, "").length % 4
            if (rem == 0) {
                input = input.replace(Regex("==?\$"), "")
            }
            if (input.length % 4 == 1 || Regex("[^+/0-9A-Za-z]").containsMatchIn(input)) {
                throw Exception("bad input")
            }

            var buf = 0
            var bits = 0
            var output = ""
            var i = 0

            while (i < input.lastIndex + 1) {
                buf = (buf shl 6) or key.indexOf(input[i++])
                bits += 6
                if (bits == 24) {
                    output += ((buf and 0xff0000) shr 16).toChar()
                    output += ((buf and 0xff00) shr 8).toChar()
                    output += (buf and 0xff).toChar()
                    buf = 0
                    bits = 0
                }
            }

            if (bits == 12) {
                // dropping last 4 bits:
                output += (buf shr 4).toChar()
            } else if (bits == 18) {
                // dropping last 2 bits:
                buf = buf shr 2
                output += ((buf and 0xff00) shr 8).toChar()
                output += (buf and 0xff).toChar()
            }
            return output
        }

        fun getLink(url: String): String? {
            val encrypted = url.substring(0..5)
            val link = url.substring(6)
            return rc4(encrypted, link.base64Decode()).decode()
        }

        @JvmStatic
        fun getLinkDirectStreamtape(html: String): String {
            val url = linkRegex
                    .find(html)?.run { "https:${groups[1]!!.value}${groups[2]!!.value.substring(3)}" }
            return url ?: ""
        }

        @JvmStatic
        fun getUrlSuperVideo(html: String): String {
            val script = "eval((.|\\n)*?)</script>".toRegex().find(html)?.groups?.get(1)?.value
            val url = JsUnpacker(script).unpack()?.let { "sources:((.|\\n)*?)image".toRegex().find(it)?.groups?.get(1)?.value }
            return url.toString().replace("file", "\"file\"").replace("label", "\"label\"").substringBeforeLast(",")
        }

        fun getVrf(id: String): String? {
            val prefix = (id.encode() + "0000000").base64Encode().substring(0..5).trim()
            val encodedId = id.encode()?.replace("+", "%20") ?: return null
            return prefix + rc4(prefix, encodedId).base64Encode().replace("=+$".toRegex(), "")
        }
    }
}
