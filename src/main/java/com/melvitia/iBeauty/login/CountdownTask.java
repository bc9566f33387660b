/*
 * Runs one tick of the verification-code countdown on the handler's thread, updating the
 * fragment's button and its shared countdown fields.
 */
package com.melvitia.iBeauty.login;

class CountdownTask implements Runnable {
    final RegisterFragment registerFragment;

    CountdownTask(RegisterFragment registerFragment) {
        this.registerFragment = registerFragment;
    }

    @Override
    public void run() {
        registerFragment.countdown--;
        // Starting from 60, ticks show 59 down to 0. The 61st tick reaches -1, resets the counter,
        // stops the timer and re-enables the button.
        if (registerFragment.countdown < 0) {
            registerFragment.countdown = 60;
            registerFragment.counting = false;
            if (registerFragment.countdownTimer != null)
                registerFragment.countdownTimer.cancel();
            registerFragment.getCodeButton.setEnabled(true);
            registerFragment.getCodeButton.setText(RegisterFragment.GET_CODE_TEXT);
        } else {
            registerFragment.getCodeButton.setText(registerFragment.countdown + "秒");
        }
    }

}
