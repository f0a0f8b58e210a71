package zalvidex.bean;

/**
 * Who gets AdMob: users younger than newUserDays always do; others when today's roll (0-100) is
 * at most radioValue.
 */
public class AdmobRadioConfigBean {
    public int radioValue;
    public int newUserDays;

    public int getRadioValue() {
        return radioValue;
    }

    public int getNewUserDays() {
        return newUserDays;
    }
}
