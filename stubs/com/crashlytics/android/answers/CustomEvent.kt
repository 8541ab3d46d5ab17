// Stand-in for Fabric Answers' custom event (an analytics service, not served): a name and its attributes.
package com.crashlytics.android.answers

class CustomEvent(val eventName: String) {
    val customAttributes = LinkedHashMap<String, String>()

    fun putCustomAttribute(key: String, value: String): CustomEvent {
        customAttributes[key] = value
        return this
    }

    override fun toString(): String = "$eventName $customAttributes"
}
