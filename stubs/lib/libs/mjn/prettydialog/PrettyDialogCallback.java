// Stand-in for the PrettyDialog library (libs.mjn.prettydialog), which no registry serves:
// the callback the app passes for an icon or a button click.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
