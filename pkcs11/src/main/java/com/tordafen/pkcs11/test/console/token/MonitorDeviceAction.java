/*
 * Action that runs a fixed series of health checks on the token's info and prints each result on
 * its own line, formatted by CheckResultFormatter. The checks cover free private and public
 * memory, whether the token is initialized, the user PIN state (initialized, count low, final try,
 * locked, to be changed) and the SO PIN state (count low, final try, locked, to be changed).
 */
package com.tordafen.pkcs11.test.console.token;

import com.tordafen.commons.console.Action;
import com.tordafen.commons.console.ConsoleIO;
import com.tordafen.pkcs11.token.LPToken;
import com.tordafen.pkcs11.token.LPTokenInfo;
import com.tordafen.pkcs11.token.monitor.CheckResultFormatter;
import com.tordafen.pkcs11.token.monitor.TokenInfoMonitors;

import java.io.PrintStream;

public class MonitorDeviceAction implements Action {

    private LPToken token;

    public MonitorDeviceAction(LPToken token) {
        this.token = token;
    }

    @Override
    public boolean process(ConsoleIO consoleIO) throws Exception {
        // The info is fetched once, so all twelve checks judge the same snapshot and not values
        // that change partway through.
        LPTokenInfo tokenInfo = token.getTokenInfo();

        PrintStream out = consoleIO.getOut();
        // The output order follows the call order: memory, token initialization, user PIN, then SO
        // PIN.
        out.println(CheckResultFormatter.format(TokenInfoMonitors.checkFreePrivateMemory(tokenInfo)));
        out.println(CheckResultFormatter.format(TokenInfoMonitors.checkFreePublicMemory(tokenInfo)));
        
        out.println(CheckResultFormatter.format(TokenInfoMonitors.checkTokenInitialized(tokenInfo)));
        
        out.println(CheckResultFormatter.format(TokenInfoMonitors.checkUserPINInitialized(tokenInfo)));
        out.println(CheckResultFormatter.format(TokenInfoMonitors.checkUserPINCountLow(tokenInfo)));
        out.println(CheckResultFormatter.format(TokenInfoMonitors.checkUserPINFinalTry(tokenInfo)));
        out.println(CheckResultFormatter.format(TokenInfoMonitors.checkUserPINLocked(tokenInfo)));
        out.println(CheckResultFormatter.format(TokenInfoMonitors.checkUserPINToBeChanged(tokenInfo)));
        
        // Unlike the user PIN group, the SO PIN group has no "initialized" check.
        out.println(CheckResultFormatter.format(TokenInfoMonitors.checkSOPINCountLow(tokenInfo)));
        out.println(CheckResultFormatter.format(TokenInfoMonitors.checkSOPINFinalTry(tokenInfo)));
        out.println(CheckResultFormatter.format(TokenInfoMonitors.checkSOPINLocked(tokenInfo)));
        out.println(CheckResultFormatter.format(TokenInfoMonitors.checkSOPINToBeChanged(tokenInfo)));
        return true;
    }

}
