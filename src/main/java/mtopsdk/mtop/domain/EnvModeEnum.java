package mtopsdk.mtop.domain;

/**
 * The gateway environment: online, prepare (pre-release), daily test, and the test sandbox.
 */
public enum EnvModeEnum {
    ONLINE(0), PREPARE(1), TEST(2), TEST_SANDBOX(3);

    private final int envMode;

    EnvModeEnum(int envMode) {
        this.envMode = envMode;
    }

    public int getEnvMode() {
        return envMode;
    }
}
