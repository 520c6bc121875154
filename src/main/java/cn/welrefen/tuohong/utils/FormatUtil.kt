package cn.welrefen.tuohong.utils

import cn.welrefen.tuohong.bean.cloud.AddressBean

object FormatUtil {

    /**
     * Masks all but the last 4 digits, and the first 3 of a number longer than 7:
     * 13812345678 -> 138****5678, 5550100 -> ***0100.
     */
    fun hidePhoneNumber(phone: String): String {
        if (phone.length <= 4) return phone
        val head = if (phone.length > 7) 3 else 0
        return phone.take(head) + "*".repeat(phone.length - head - 4) + phone.takeLast(4)
    }

    /** Street, city, zone and country, the blank ones left out. */
    fun displayAddress(address: AddressBean.AddressesBean): String =
        listOf(address.address_1, address.city, address.zone, address.country)
            .filterNot { it.isNullOrBlank() }
            .joinToString(", ")
}
