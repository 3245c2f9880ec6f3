/*
 * Sealed hierarchy that records whether an action came from a service or from a user, each with
 * its own subtype enum. Both classes define equality and hashing on the subtype alone, so two
 * separate instances with the same type compare equal.
 */
package unnamed

sealed class Originator {

    class Service(val type: ServiceType = ServiceType.NORMAL) :
        Originator() {
        enum class ServiceType { NORMAL, RECONNECT, NETWORK }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Compares exact classes rather than using is, so an instance of a subclass never
            // equals a Service.
            if (other?.javaClass != Service::class.java) return false
            other as Service
            return type == other.type
        }

        override fun hashCode(): Int = type.hashCode()

        override fun toString(): String = "Service(type=$type)"
    }

    class User(val type: UserType = UserType.NORMAL) : Originator() {
        enum class UserType { NORMAL, RECONNECT, PROTOCOL_SWITCH, COUNTRY_SWITCH }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != User::class.java) return false
            other as User
            return type == other.type
        }

        override fun hashCode(): Int = type.hashCode()

        override fun toString(): String = "User(type=$type)"
    }

}
