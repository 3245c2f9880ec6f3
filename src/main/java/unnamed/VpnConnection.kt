/*
 * Tracks one VPN session: when each phase began and ended, who started or dropped it, the VPN
 * states it passed through, and the network state seen in each VPN state. getDuration measures
 * from connectedTime to finishTime in milliseconds. getIsReconnect and isLongConnection build on
 * that duration to classify the session, and both return null until both times are set and in
 * order. Callers record states through addState and originators through applyRequest, and getState
 * reports the latest state. equals and hashCode compare the constructor fields but not the state
 * history.
 */
package unnamed

import java.util.Date
import java.util.concurrent.ConcurrentHashMap

class VpnConnection(
    private var startTime: Date? = Date(),
    var connectingTime: Date? = null,
    var connectedTime: Date? = null,
    var disconnectingTime: Date? = null,
    var finishTime: Date? = null,
    var disconnectReason: VpnEvent? = null,
    var startOriginator: Originator? = null,
    var dropOriginator: Originator? = null,
    val networkTypeMap: Map<VpnState, State> = ConcurrentHashMap(),
    val wifiState: WifiState,
    private val profile: Profile
) {

    /**
     * addState appends to this history in call order. It is not part of equals, hashCode or
     * toString.
     */
    private val states: MutableList<VpnState> = ArrayList()

    /**
     * Only CONNECT and DISCONNECT requests have any effect. A later request of the same type
     * overwrites the earlier originator.
     */
    fun applyRequest(request: Request) {
        when (request.type) {
            RequestType.CONNECT -> startOriginator = request.originator
            RequestType.DISCONNECT -> dropOriginator = request.originator
            else -> Unit
        }
    }

    fun getDuration(): Long? {
        val connected = connectedTime?.time
        val finish = finishTime?.time
        // A finish earlier than connect gives null, not a negative span. For example, connected at
        // 5000 and finish at 4000 returns null.
        if (connected == null || finish == null || finish < connected) {
            return null
        }
        return finish - connected
    }

    fun isNotConnected(): Boolean {
        return connectedTime == null
    }

    /**
     * Returns null when the duration is unknown. At 70,000 ms with a user drop, the session counts
     * as a reconnect, so the result is true. At the same duration without a user drop, it is false
     * because 70,000 is below 180,000.
     */
    fun isLongConnection(): Boolean? {
        val duration = getDuration() ?: return null

        return (getIsReconnect() == true && dropOriginator is Originator.User)
                || duration >= LONG_TIMEOUT
    }

    fun addState(value: VpnState) {
        states.add(value)
    }

    /**
     * An empty history reads as DISCONNECTED, so callers always get a state.
     */
    fun getState(): VpnState {
        if (states.isEmpty()) {
            return VpnState.DISCONNECTED
        }
        return states.last()
    }

    /**
     * Returns null when the duration is unknown. A user drop for a protocol or country switch
     * gives true at any duration. Otherwise the result is true from 60,000 ms on, so 59,999 ms
     * gives false.
     */
    fun getIsReconnect(): Boolean? {
        val duration = getDuration() ?: return null
        // The local copy lets the smart cast to Originator.User work on the mutable property.
        val dropOriginator = dropOriginator

        if (dropOriginator is Originator.User) {
            val negativeOutcome = setOf(Originator.User.UserType.PROTOCOL_SWITCH, Originator.User.UserType.COUNTRY_SWITCH)
            if (dropOriginator.type in negativeOutcome) {
                return true
            }
        }

        return duration >= SHORT_TIMEOUT
    }

    // The first of these states that has an entry in the map decides the result.
    fun hasStateMismatch(currentState: State): Boolean {
        // For a map holding both CONNECTED and DISCONNECTED, only the CONNECTED entry is compared.
        // An empty map, or one with none of these keys, gives false.
        for (state in listOf(VpnState.CONNECTED, VpnState.CONNECTING, VpnState.WAITING_NETWORK, VpnState.DISCONNECTED)) {
            networkTypeMap[state]?.let { networkTypeState ->
                return networkTypeState != currentState
            }
        }
        return false
    }

    override fun toString(): String {
        return "VpnConnection(" +
                "startTime=$startTime, " +
                "connectingTime=$connectingTime, " +
                "connectedTime=$connectedTime, " +
                "disconnectingTime=$disconnectingTime, " +
                "finishTime=$finishTime, " +
                "disconnectReason=$disconnectReason, " +
                "startOriginator=$startOriginator, " +
                "dropOriginator=$dropOriginator, " +
                "networkTypeMap=$networkTypeMap, " +
                "wifiState=$wifiState, " +
                "profile=$profile)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VpnConnection) return false

        if (startTime != other.startTime) return false
        if (connectingTime != other.connectingTime) return false
        if (connectedTime != other.connectedTime) return false
        if (disconnectingTime != other.disconnectingTime) return false
        if (finishTime != other.finishTime) return false
        if (disconnectReason != other.disconnectReason) return false
        if (startOriginator != other.startOriginator) return false
        if (dropOriginator != other.dropOriginator) return false
        if (networkTypeMap != other.networkTypeMap) return false
        if (wifiState != other.wifiState) return false
        if (profile != other.profile) return false

        return true
    }

    /**
     * Uses the same fields as equals, folded with multiplier 31, with null fields counting as 0.
     */
    override fun hashCode(): Int {
        return ((((((((((startTime?.hashCode() ?: 0) * 31 +
                (connectingTime?.hashCode() ?: 0)) * 31 +
                (connectedTime?.hashCode() ?: 0)) * 31 +
                (disconnectingTime?.hashCode() ?: 0)) * 31 +
                (finishTime?.hashCode() ?: 0)) * 31 +
                (disconnectReason?.hashCode() ?: 0)) * 31 +
                (startOriginator?.hashCode() ?: 0)) * 31 +
                (dropOriginator?.hashCode() ?: 0)) * 31 +
                networkTypeMap.hashCode()) * 31 +
                wifiState.hashCode()) * 31 +
                profile.hashCode()
    }

    companion object {
        private const val LONG_TIMEOUT = 180_000 // 3 minutes
        private const val SHORT_TIMEOUT = 60_000 // 1 minute
    }
}
