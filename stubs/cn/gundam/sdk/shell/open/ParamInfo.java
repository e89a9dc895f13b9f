/* Stand-in for the UC/Ali game SDK (cn.uc.gamesdk / cn.gundam.sdk), which is not available: only the members the app calls. */
package cn.gundam.sdk.shell.open;

/** Game parameters given at SDK init. */
public class ParamInfo {
    private int cpId;
    private int gameId;
    private int serverId;
    private boolean enablePayHistory;
    private boolean enableUserChange;
    private UCOrientation orientation;

    public void setCpId(int cpId) { this.cpId = cpId; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public void setEnablePayHistory(boolean enablePayHistory) { this.enablePayHistory = enablePayHistory; }
    public void setEnableUserChange(boolean enableUserChange) { this.enableUserChange = enableUserChange; }
    public void setOrientation(UCOrientation orientation) { this.orientation = orientation; }
    public int getCpId() { return cpId; }
    public int getGameId() { return gameId; }
}
