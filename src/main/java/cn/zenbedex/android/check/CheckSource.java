package cn.zenbedex.android.check;

import java.util.List;

/**
 * The checks the config leaves on, reached through CheckSettings.getSource(): one switch per check
 * code, and the list of the codes the config turned off.
 */
public interface CheckSource {

    List getReportedCodes();

    boolean isFlag70();

    boolean isFlag31();

    boolean isFlag26();

    boolean isFlag82();

    boolean isFlag102();

    boolean isFlag17();

    boolean isFlag15();

    boolean isFlag103();

    boolean isFlag101();

    boolean isFlag22();

    boolean isFlag41();

    boolean isFlag9();

    boolean isFlag23();

    boolean isFlag19();

    boolean isFlag30();

    boolean isFlag28();

    boolean isFlag36();

    boolean isFlag29();

    boolean isFlag40();

    boolean isFlag37();

    boolean isFlag38();

    boolean isFlag39();

    boolean isFlag105();
}
