package unnamed;

/**
 * Posted (sticky) when the user picks a server in the server list. Carries the country code of the
 * picked server; the main screen stores it as the selected server.
 */
public class ServersPickerEvent {
    private final String countryCode;

    public ServersPickerEvent(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
