/*
 * Holds the values returned by a login: user identity, session and refresh tokens, channel names
 * and messaging keys, error fields and a few account flags. It is a plain holder, with a getter
 * and setter for each private field, and nothing here checks or derives a value. Some fields start
 * with defaults, so reading them before they are set gives an empty string, 0 or "5"; the other
 * String fields read as null.
 */
package io.ralvobex.wafiicr.wafii.Models;

public class LoginResponse {


    private String userId;
    /**
     * Starts as the empty string, not null, so callers can compare it without a null check.
     */
    private String refreshtoken = "";
    /**
     * An int flag that reads 0 until set.
     */
    private int hasSavedNavcodes;
    private String serverChannel;
    private String sessiontoken;
    private String PubnubPublishKey;
    private String PubnubSubscribeKey;
    private String PresenceChn;
    private String chatChannel = "";
    private String name;
    private String phone;
    private String errNum;
    private String errFlag;
    private String errMsg;
    /**
     * Kept as text, not a number; callers that need an int must parse it. Before it is set it
     * reads "5".
     */
    private String timer = "5";
    private String dateofbirth = "";
    /**
     * Reads 0 by default. It is reached through getHasLinkedBankAccount and
     * setHasLinkedBankAccount, whose names differ from the field's.
     */
    private int has_linked_bank = 0;


    public int getHasLinkedBankAccount() {
        return has_linked_bank;
    }

    public void setHasLinkedBankAccount(int has_linked_bank) {
        this.has_linked_bank = has_linked_bank;
    }


    public String getDateofbirth() {
        return dateofbirth;
    }

    public void setDateofbirth(String dateofbirth) {
        this.dateofbirth = dateofbirth;
    }

    public int getHasSavedNavcodes() {
        return hasSavedNavcodes;
    }

    public void setHasSavedNavcodes(int hasSavedNavcodes) {
        this.hasSavedNavcodes = hasSavedNavcodes;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }


    public String getErrNum() {
        return errNum;
    }

    public void setErrNum(String errNum) {
        this.errNum = errNum;
    }

    public String getErrFlag() {
        return errFlag;
    }

    public void setErrFlag(String errFlag) {
        this.errFlag = errFlag;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
     this.errMsg = errMsg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerChannel() {
        return serverChannel;
    }

    /**
     * The parameter name is capitalised, so the assignment reaches the field without a this
     * prefix.
     */
    public void setServerChannel(String ServerChannel) {
        serverChannel = ServerChannel;
    }
    
    public String getSessiontoken() {
        return sessiontoken;
    }

    public void setSessiontoken(String sessiontoken) {
        this.sessiontoken = sessiontoken;
    }

    public String getPubnubPublishKey() {
        return PubnubPublishKey;
    }

    public void setPubnubPublishKey(String PubnubPublishKey) {
        this.PubnubPublishKey = PubnubPublishKey;
    }

    public String getPubnubSubscribeKey() {
        return PubnubSubscribeKey;
    }

    public void setPubnubSubscribeKey(String PubnubSubscribeKey) {
        this.PubnubSubscribeKey = PubnubSubscribeKey;
    }

    /**
     * The accessor names differ from the field: getUserName and setUserName read and write name.
     */
    public String getUserName() {
        return name;
    }

    public void setUserName(String name) {
        this.name = name;
    }

    public String getPresenceChn() {
        return PresenceChn;
    }

    public void setPresenceChn(String PresenceChn) {
        this.PresenceChn = PresenceChn;
    }

    /**
     * getUserPhone and setUserPhone read and write the phone field.
     */
    public String getUserPhone() {
        return phone;
    }

    public void setUserPhone(String phone) {
        this.phone = phone;
    }

    public String getChatChannel() {
        return chatChannel;
    }

    public void setChatChannel(String chatChannel) {
        this.chatChannel = chatChannel;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }
}
