package unnamed;

/**
 * Signs a user in with e-mail (or login) and password; the outcome is posted as a sticky
 * {@link LoginEvent}.
 */
public interface AuthService {

    void login(String email, String password);
}
