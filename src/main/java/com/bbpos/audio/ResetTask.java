/*
 * Does nothing while the controller is inactive; otherwise it sends command 4 with the
 * controller's payload, then resets the stored amounts to "0", the pending value to null and the
 * amount label to empty, and clears the waiting flag.
 */
package com.bbpos.audio;

final class ResetTask implements Runnable {
    private DeviceController owner;

    ResetTask(DeviceController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!this.owner.isActive()) {
            return;
        }
        DeviceController.sendCommand(new ReaderCallbacks((byte) 4, DeviceController.getPayload()));
        DeviceController.amount = "0";
        DeviceController.otherAmount = "0";
        DeviceController.setPendingValue(null);
        DeviceController.amountLabel = "";
        DeviceController.setWaitingForResult(false);
        return;
    }
}
