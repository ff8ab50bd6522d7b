/*
 * Shows, in a Swing panel, the revocation lists that a CRL manager loads for one certificate, and
 * what each list says about that certificate. The constructor builds the widgets and loads the
 * results once, and the Update button repeats the load on a worker thread. Each load goes through
 * refreshTable, which reads the selection and sets a wait cursor on the event thread, calls the
 * manager on the calling thread, and then hands the results to the inner table model before
 * reselecting a row. Selecting a row fills the date, issuer, error and status fields from the
 * matching result, which the model keeps in the same order as its rows.
 */
package com.tordafen.certviewer;

import com.tordafen.crl.CRLManager;
import com.tordafen.crl.CRLVerificationResult;
import com.tordafen.crl.exceptions.CRLDownloadException;
import com.tordafen.crl.exceptions.CRLExpiredException;
import com.tordafen.crl.exceptions.CRLIssuerCertPathException;
import com.tordafen.crl.exceptions.CRLIssuerCertificateNotFoundException;
import com.tordafen.crl.exceptions.CRLNotFoundException;
import com.tordafen.crl.exceptions.CRLSignatureException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.naming.SizeLimitExceededException;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.ReasonFlags;

/**
 * Stacks four sub-panels from top to bottom: the status text with the results table and Update
 * button, the this-update and next-update dates, the issuer and error text areas side by side, and
 * the certificate status line.
 */
class CRLViewPanel extends JPanel {

    /**
     * Supplies the verification results; refreshTable calls it once per load.
     */
    private CRLManager crlManager;
    /**
     * Certificate whose serial number is looked up in the selected CRL to decide the revocation
     * status line; the constructor's reload listener also reuses it.
     */
    private X509Certificate certificate;

    // Table
    private JTable crlsTable;
    /**
     * Same object as crlsTable's model; refreshTable feeds it and the selection handler reads
     * results back from it by row index.
     */
    private CRLsTableModel crlsTableModel;

    // Buttons
    private JButton updateButton;

    // Labels
    private JTextArea statusTextArea;

    /**
     * Captions and value labels of the details area; the date values start as "---", the status
     * value starts empty, and all of them are rewritten on each row selection.
     */
    private JLabel crlThisUpdate,
                   crlNextUpdate,
                   crlIssuerDN,
                   crlErrorDescription,
                   crlCertificateStatus,
                   crlThisUpdateValue,
                   crlNextUpdateValue,
                   crlCertificateStatusValue;
    /**
     * Read-only wrapping areas for the CRL issuer name and the error text, each four rows by
     * fifteen columns.
     */
    private JTextArea crlIssuerDNValue, crlErrorDescriptionValue;
    /**
     * Scroll panes around the two areas above; the error pane is enabled and disabled together
     * with its area.
     */
    private JScrollPane crlIssuerDNScrollPane, crlErrorDescriptionScrollPane;

    // global variables
    private boolean crlUpdated;

    /**
     * Constructor for CRLViewPanel object.
     */
    public  CRLViewPanel(final X509Certificate certificate,
                         final Certificate[] trustCertificates,
                         CRLManager crlManager) {

        this.crlManager = crlManager;
        this.certificate = certificate;
        // Stays false until a reload started from the Update button has returned; getCRLUpdated
        // reports it.
        crlUpdated = false;

        // buildGUI must run first because refreshTable writes to the table, status area and button
        // it creates. This first load passes autoRefresh as false, so no downloading text is
        // shown, and loadCRLs runs on the thread that constructs the panel.
        buildGUI();
        refreshTable(certificate, trustCertificates, false, false);

        // Each reload reuses the constructor's certificate and trust list and passes autoRefresh
        // as true, which shows the downloading message and is forwarded to loadCRLs.
        updateButton.addActionListener
            (new ActionListener() {
                 public void actionPerformed(final ActionEvent event) {
                     // The reload runs on a separate thread so that downloading does not block the
                     // event thread; refreshTable hands its Swing updates to the event thread.
                     new Thread (new Runnable () {
                                     public void run() {
                                         refreshTable(certificate, trustCertificates, false, true);
                                         // Set only after refreshTable returns normally; an
                                         // IOException is caught inside refreshTable, so that case
                                         // still counts as returned.
                                         crlUpdated = true;
                                     }
                                 }).start();
                 }
            });

        // Added after the first load, so the selection made during that load never reaches this
        // listener; refreshTable calls the handler itself for that reason.
        crlsTable.getSelectionModel().addListSelectionListener
            (new ListSelectionListener() {

                    // The event object is not used; the handler rereads the selected row from the
                    // table.
                    public void valueChanged(ListSelectionEvent e) {
                        crlsTable_selectionChanged(e);
                    }
                 });
    }

    // private methods
    private void buildGUI() {
        // CRLs Input Panel
        JPanel crlTablePanel = new JPanel();

        crlTablePanel.setLayout(new GridBagLayout());
        // The status area is made read-only, unfocusable, transparent and wrapping, so its text
        // reads like a plain label.
        statusTextArea = new JTextArea();
        statusTextArea.setEditable(false);
        statusTextArea.setFocusable(false);
        statusTextArea.setLineWrap(true);
        statusTextArea.setWrapStyleWord(true);
        statusTextArea.setOpaque(false);

        crlsTable = new JTable();
        // Only columns whose class, as getColumnClass reports it from row 0, is String use this
        // renderer; the icon column and the Integer column keep the table's built-in renderers.
        crlsTable.setDefaultRenderer(String.class, new CRLTableCellRenderer());

        crlsTable.setRowHeight(19);
        crlsTable.setShowGrid(false);
        crlsTable.setBackground(Color.WHITE);
        crlsTable.setOpaque(true);
        crlsTable.setRowMargin(0);
        crlsTable.getColumnModel().setColumnMargin(0);
        crlsTable.getTableHeader().setReorderingAllowed(false);
        // With auto-resize off, the widths that refreshTable sets on each column are kept as set
        // instead of being stretched or squeezed to the viewport width.
        crlsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        crlsTableModel = new CRLsTableModel();
        crlsTable.setModel(crlsTableModel);

        // Single selection, so getSelectedRow identifies the one result that the details area
        // shows.
        crlsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane tableScrollPane = new JScrollPane();
        tableScrollPane.setViewportView(crlsTable);
        // The minimum size keeps the table area at least 200 by 80 when the grid shrinks, and fill
        // BOTH with weight 1.0 lets it take spare space.
        tableScrollPane.setPreferredSize(new Dimension(200, 80));
        tableScrollPane.setMinimumSize(new Dimension(200, 80));
        tableScrollPane.setMaximumSize(new Dimension(200, 80));

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        updateButton = new JButton(LPCertViewer.bundle.getString("certviewer.crl.update.button"));
        updateButton.setToolTipText(LPCertViewer.bundle.getString("certviewer.crl.update.button.tooltip"));
        updateButton.setMaximumSize(new Dimension(200, 25));
        // Starts disabled and is enabled only by the selection handler when a row with an error is
        // shown; refreshTable also disables it at the start of every load.
        updateButton.setEnabled(false);

        buttonsPanel.add(updateButton);

        // Grid rows are 0 for the status text, 1 for the table and 3 for the buttons, with row 2
        // left empty; all three span three columns.
        crlTablePanel.add(statusTextArea,
            new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                                   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                   new Insets(10, 10, 10, 10), 0, 0));
        crlTablePanel.add(tableScrollPane,
            new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
                                   GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                   new Insets(0, 10, 10, 10), 0, 0));
        crlTablePanel.add(buttonsPanel,
            new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0,
                                   GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                                   new Insets(0, 0, 0, 5), 0, 0));

        // Dates grid: captions sit in column 0 and values span columns 1 to 2, filling
        // horizontally.
        JPanel crlDetailsPanel = new JPanel();
        crlDetailsPanel.setLayout(new GridBagLayout());

        crlThisUpdate = new JLabel(LPCertViewer.bundle.getString("certviewer.crl.this.update"));
        crlThisUpdateValue = new JLabel("---");
        crlNextUpdate = new JLabel(LPCertViewer.bundle.getString("certviewer.crl.next.update"));
        crlNextUpdateValue = new JLabel("---");

        crlDetailsPanel.add(crlThisUpdate,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(0, 10, 6, 0), 0, 0));
        crlDetailsPanel.add(crlThisUpdateValue,
             new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 5, 6, 0), 0, 0));
        crlDetailsPanel.add(crlNextUpdate,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(0, 10, 6, 0), 0, 0));
        crlDetailsPanel.add(crlNextUpdateValue,
             new GridBagConstraints(1, 1, 2, 1, 0.0, 1.0,
                                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 5, 6, 0), 0, 0));

        // Two columns side by side, issuer on the left and error on the right, with captions in
        // row 0 and the scrolled areas spanning rows 1 to 2.
        JPanel crlAreaPanel = new JPanel();
        crlAreaPanel.setLayout(new GridBagLayout());

        crlIssuerDN = new JLabel(LPCertViewer.bundle.getString("certviewer.crl.issuer.name"));
        crlIssuerDNValue = new JTextArea(4, 15);
        crlIssuerDNValue.setEditable(false);
        crlIssuerDNValue.setLineWrap(true);
        crlIssuerDNValue.setWrapStyleWord(true);
        crlIssuerDNScrollPane = new JScrollPane(crlIssuerDNValue);

        crlErrorDescription = new JLabel(LPCertViewer.bundle.getString("certviewer.crl.error.description"));
        crlErrorDescriptionValue = new JTextArea(4, 15);
        crlErrorDescriptionValue.setEditable(false);
        crlErrorDescriptionValue.setLineWrap(true);
        crlErrorDescriptionValue.setWrapStyleWord(true);
        crlErrorDescriptionScrollPane = new JScrollPane(crlErrorDescriptionValue);

        crlAreaPanel.add(crlIssuerDN,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(0, 10, 0, 0), 0, 0));
        crlAreaPanel.add(crlErrorDescription,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(0, 10, 0, 0), 0, 0));
        crlAreaPanel.add(crlIssuerDNScrollPane,
             new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0,
                                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 10, 0, 0), 0, 0));
        crlAreaPanel.add(crlErrorDescriptionScrollPane,
             new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0,
                                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 10, 0, 10), 0, 0));

        // One-row grid that pairs the certificate status caption with its value label.
        JPanel certificateDetailsPanel = new JPanel();
        certificateDetailsPanel.setLayout(new GridBagLayout());

        crlCertificateStatus = new JLabel(LPCertViewer.bundle.getString("certviewer.crl.cert.status"));
        crlCertificateStatusValue = new JLabel("");

        certificateDetailsPanel.add(crlCertificateStatus,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(0, 10, 6, 0), 0, 0));
        certificateDetailsPanel.add(crlCertificateStatusValue,
             new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 5, 6, 0), 0, 0));

        // PAGE_AXIS stacks the four sub-panels in the order in which they are added below.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        add(crlTablePanel);
        add(crlDetailsPanel);
        add(crlAreaPanel);
        add(certificateDetailsPanel);
    }

    /**
     * Fills the details area from the result of the selected row. A result with no processing
     * exception shows its dates, its issuer and the certificate's revocation status. A result with
     * an exception shows an undetermined status and a message chosen by the exception's type, and
     * it enables the Update button. The handler is reached through the selection listener and also
     * directly from refreshTable with a null event.
     */
    private void crlsTable_selectionChanged(final ListSelectionEvent evt) {
        int selectedRow = crlsTable.getSelectedRow();
        // -1 means that no row is selected; in that case the fields keep what they showed before.
        if (selectedRow == -1) {
            return;
        }

        // Row indexes equal model indexes here because no sorter or filter is installed on the
        // table.
        CRLsTableModel model = (CRLsTableModel)crlsTable.getModel();
        CRLVerificationResult result = model.getVerificationResult(selectedRow);
        // A null result appears when the model has no results or the row lies past the array. The
        // date, issuer and error fields are cleared, but the status label and the enabled state of
        // the error widgets are left as they were.
        if (result == null) {
            crlThisUpdateValue.setText("---");
            crlNextUpdateValue.setText("---");
            crlIssuerDNValue.setText("");
            crlErrorDescriptionValue.setText("");
            return;
        }

        // A new formatter is made on each call, giving day, month and four-digit year in the JVM's
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        X509CRL crl = result.getCRL();

        // Dates and issuer come only from a CRL that the result carries; without one, these fields
        // are reset to their empty values.
        if (crl != null) {
            crlThisUpdateValue.setText(dateFormat.format(crl.getThisUpdate()));
            // getNextUpdate is null for a CRL without a nextUpdate field, which shows "---". For
            // example, a thisUpdate on 5 March 2024 is shown as 05/03/2024.
            crlNextUpdateValue.setText(crl.getNextUpdate() == null ? "---" : dateFormat.format(crl.getNextUpdate()));
            crlIssuerDNValue.setText(Utility.displayX500Details(crl.getIssuerX500Principal()));
        } else {
            crlThisUpdateValue.setText("---");
            crlNextUpdateValue.setText("---");
            crlIssuerDNValue.setText("");
        }

        Throwable crlException = result.getProcessCRLException();
        if (crlException == null) {
            // With no processing error, the error caption, area and scroll pane are greyed out and
            // the area is emptied.
            crlErrorDescription.setEnabled(false);
            crlErrorDescriptionValue.setText("");
            crlErrorDescriptionValue.setEnabled(false);
            crlErrorDescriptionScrollPane.setEnabled(false);

            // Looks up this panel's certificate by serial number; a null entry means that the
            // serial is not listed in this CRL.
            X509CRLEntry entry = crl.getRevokedCertificate(certificate.getSerialNumber());
            if (entry == null) {
                crlCertificateStatusValue.setText(LPCertViewer.bundle.getString("certviewer.crl.cert.status.unrevocked"));
            } else {
                // A listed entry shows the revoked text, the revocation date and the reason text
                // from getCertificateStatus; for example, a status equal to
                // CRLReason.keyCompromise revoked on 5 March 2024 gives the revoked text, then
                // 05/03/2024, then the key compromise text in brackets.
                crlCertificateStatusValue.setText(LPCertViewer.bundle.getString("certviewer.crl.cert.status.revocked") + " "
                                                + dateFormat.format(entry.getRevocationDate()) +
                                                " (" + getCertificateStatus(result.getCertificateStatus()) + ")");
            }
        } else {
            // Any processing error leaves the revocation status undetermined, whatever the CRL
            // contains.
            crlCertificateStatusValue.setText(LPCertViewer.bundle.getString("certviewer.crl.cert.status.undetermined"));

            // Rethrowing the stored exception lets the catch clauses pick the message by exception
            // type. The clauses are tried from top to bottom, so an exception that matches several
            // of them gets the text of the first match.
            try {
                throw crlException;
            }
            catch (CRLNotFoundException err) {
                crlErrorDescriptionValue.setText(LPCertViewer.bundle.getString("certviewer.crl.error.crl.not.found"));
            }
            catch (CRLIssuerCertificateNotFoundException err) {
                crlErrorDescriptionValue.setText(LPCertViewer.bundle.getString("certviewer.crl.error.crl.issuer.certificate.not.found"));    }
            catch (CRLIssuerCertPathException err) {
                crlErrorDescriptionValue.setText(LPCertViewer.bundle.getString("certviewer.crl.error.crl.cert.path"));    }
            catch (CRLSignatureException err) {
                crlErrorDescriptionValue.setText(LPCertViewer.bundle.getString("certviewer.crl.error.crl.signature"));    }
            catch (CRLExpiredException err) {
                crlErrorDescriptionValue.setText(LPCertViewer.bundle.getString("certviewer.crl.error.crl.expired"));    }
            catch (CRLDownloadException err) {
                crlErrorDescriptionValue.setText(LPCertViewer.bundle.getString("certviewer.crl.error.crl.download"));    }
            catch (CRLException err) {
                crlErrorDescriptionValue.setText(LPCertViewer.bundle.getString("certviewer.crl.error.crl.exception"));    }
            catch (SizeLimitExceededException err) {
                crlErrorDescriptionValue.setText(LPCertViewer.bundle.getString("certviewer.crl.error.crl.size.limit.cache"));    }
            catch (UnknownHostException err) {
                crlErrorDescriptionValue.setText(LPCertViewer.bundle.getString("certviewer.crl.error.crl.url.unknow.host"));
            }
            catch (OutOfMemoryError err) {
                crlErrorDescriptionValue.setText(LPCertViewer.bundle.getString("certviewer.crl.error.out.of.memory"));
            }
            catch(Throwable err) {
                // Types without their own clause get the generic text with the exception's
                // toString appended; for example, a NullPointerException with no message adds "
                // (java.lang.NullPointerException)". The stack trace goes to standard error.
                err.printStackTrace();
                crlErrorDescriptionValue.setText(LPCertViewer.bundle.getString("certviewer.crl.error.undetermined") + " (" + err.toString() + ")");
            }

            // This is the only place that enables the Update button. Once a row with an error has
            // been selected, the button stays enabled even if a valid row is picked next, until
            // refreshTable disables it at the next load.
            updateButton.setEnabled(true);
            crlErrorDescription.setEnabled(true);
            crlErrorDescriptionValue.setEnabled(true);
            crlErrorDescriptionScrollPane.setEnabled(true);
        }
    }

    /**
     * Loads the results for the certificate and shows them. The Swing work is split into two
     * event-thread steps around the loadCRLs call. The first step sets the wait cursor, disables
     * the Update button, shows the downloading text when autoRefresh is true and remembers the
     * selected row. The second step installs the results and reselects a row. When this method is
     * called off the event thread, as the Update button does, loadCRLs runs on that thread, so
     * downloads do not hold up the event thread.
     */
    private void refreshTable(final X509Certificate certificate,
                              final Certificate[] trustCertificates,
                              boolean useDelta, final boolean autoRefresh) {

        // One-element array because the anonymous Runnable cannot assign a local variable. Both
        // steps run on the event thread in call order, so the second step reads the value that the
        // first one stored.
        final int[] selectedRow = new int[1];
        try {
            invokeOnEventThread(new Runnable() {
                public void run() {
                    // set the cursor to the waiting state.
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    updateButton.setEnabled(false);

                    if (autoRefresh) {
                        statusTextArea.setText(LPCertViewer.bundle.getString("certviewer.crl.downloading"));
                    }

                    selectedRow[0] = crlsTable.getSelectedRow();
                }
            });
            // The current time is passed as the date for the check, and useDelta and autoRefresh
            // are passed through unchanged.
            final CRLVerificationResult[] crlsResult =
                crlManager.loadCRLs(certificate, trustCertificates,
                                    new Date(System.currentTimeMillis()), useDelta, autoRefresh);

            invokeOnEventThread(new Runnable() {
                public void run() {
                    // updateTable fires a structure change, which makes the table rebuild its
                    // columns from the model, so the widths below must be set again after every
                    // update.
                    crlsTableModel.updateTable(crlsResult);

                    // Column 0 holds the status icon and is fixed at 20 pixels.
                    TableColumn column = crlsTable.getColumnModel().getColumn(0);
                    column.setResizable(false);
                    column.setPreferredWidth(20);
                    column.setMinWidth(20);
                    column.setMaxWidth(20);

                    // Column 1 holds the distribution point URL; it starts at 214 pixels, can
                    // shrink to 150 and has no upper bound.
                    column = crlsTable.getColumnModel().getColumn(1);
                    column.setMinWidth(150);
                    column.setPreferredWidth(214);

                    // Columns 2 and 3 hold the CRL state and the reasons; each is capped at 140
                    // pixels, with minimums of 60 and 79.
                    column = crlsTable.getColumnModel().getColumn(2);
                    column.setPreferredWidth(80);
                    column.setMinWidth(60);
                    column.setMaxWidth(140);

                    column = crlsTable.getColumnModel().getColumn(3);
                    column.setPreferredWidth(79);
                    column.setMinWidth(79);
                    column.setMaxWidth(140);

                    // the last column holds the raw status code and stays hidden
                    column = crlsTable.getColumnModel().getColumn(4);
                    column.setPreferredWidth(0);
                    column.setMinWidth(0);
                    column.setMaxWidth(0);

                    // When rows are present, the row selected before the load is selected again by
                    // its index, or row 0 is selected if nothing was selected. For example, a
                    // selection on row 2 reselects row 2 of the new results.
                    if (crlsTable.getRowCount() > 0) {
                        if (selectedRow[0] == -1) {
                            crlsTable.setRowSelectionInterval(0, 0);
                        } else {
                            crlsTable.setRowSelectionInterval(selectedRow[0], selectedRow[0]);
                        }
                        // Called directly because during the constructor's first load the
                        // selection listener has not yet been added.
                        crlsTable_selectionChanged(null);
                    }
                }
            });
        }
        catch (IOException ex) {
            // An IOException from loadCRLs skips the table update, so the table keeps its previous
            // rows; the message goes to standard output and the trace to standard error.
            System.out.println("Cannot read Distribution Point Extension of this certificate !");
            ex.printStackTrace();
        } finally {
            // Runs on success and failure alike, replacing the downloading text with the normal
            // message and clearing the wait cursor; the Update button is not re-enabled here.
            invokeOnEventThread(new Runnable() {
                public void run() {
                    statusTextArea.setText(LPCertViewer.bundle.getString("certviewer.crl.message.title"));
                    setCursor(Cursor.getDefaultCursor());
                }
            });
        }
    }

    // Runs a Swing update on the event thread, and waits for it when called from another thread,
    // as the Update button's reload does.
    private static void invokeOnEventThread(Runnable update) {
        // The update runs directly on the event thread, because invokeAndWait throws an Error when
        // called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(update);
        } catch (InterruptedException e) {
            // On interruption the flag is restored and the method returns, possibly before the
            // update has run.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // An exception thrown inside the update reaches the calling thread as a
            // RuntimeException that wraps the original cause.
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Maps a status code from CRLVerificationResult to display text, covering the CRLReason codes
     * listed plus UNDETERMINED. Because duplicate case labels do not compile, UNDETERMINED differs
     * from every reason code listed here. Any code without a case, such as
     * CRLReason.removeFromCRL, yields an empty string.
     */
    private String getCertificateStatus(int certStatus) {

        String messageStatus = "";
        switch (certStatus) {
            case CRLReason.unspecified :
                messageStatus = LPCertViewer.bundle.getString("certviewer.crl.not.specified");
                break;
            case CRLReason.keyCompromise :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.key.compromise");
                break;
            case CRLReason.cACompromise :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.ca.compromise");
                break;
            case CRLReason.affiliationChanged :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.affiliation.changed");
                break;
            case CRLReason.superseded :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.superseded");
                break;
            case CRLReason.cessationOfOperation :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.cessation.operation");
                break;
            case CRLReason.certificateHold :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.certificate.hold");
                break;
            case CRLReason.privilegeWithdrawn :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.privilege.drawn");
                break;
            case CRLReason.aACompromise :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.aa.compromise");
                break;
            case CRLVerificationResult.UNDETERMINED :
                messageStatus = LPCertViewer.bundle.getString("certviewer.crl.cert.status.undetermined");
                break;
        }

        return messageStatus;
    }

    /**
     * Maps the reason flags of a distribution point to display text. ReasonFlags holds a bit
     * string that intValue turns into a number, so a case matches only when exactly one flag is
     * set. A value with two flags set, for example keyCompromise plus cACompromise, matches no
     * case and returns an empty string.
     */
    private String getReasons(ReasonFlags reasons) {
        String messageStatus = "";
        switch (reasons.intValue()) {
            case ReasonFlags.privilegeWithdrawn :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.privilege.drawn");
                break;
            case ReasonFlags.certificateHold :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.certificate.hold");
                break;
            case ReasonFlags.cessationOfOperation :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.cessation.operation");
                break;
            case ReasonFlags.superseded :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.superseded");
                break;
            case ReasonFlags.affiliationChanged :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.affiliation.changed");
                break;
            case ReasonFlags.cACompromise :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.ca.compromise");
                break;
            case ReasonFlags.keyCompromise :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.key.compromise");
                break;
            case ReasonFlags.unused :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.unused");
                break;
            case ReasonFlags.aACompromise :
                messageStatus = LPCertViewer.bundle.getString("certviewer.extension.crl.aa.compromise");
                break;
        }

        return messageStatus;
    }

    /**
     * Written by the reload thread and read by whoever calls this method; after construction it is
     * never set back to false.
     */
    public boolean getCRLUpdated() {
        return crlUpdated;
    }

    /**
     * Table model with five columns: status icon, distribution point, CRL state text, reason text
     * and the raw status code as an Integer. Rows are rebuilt on each updateTable call and stored
     * in data. The result array is kept beside the rows, so row i maps to
     * crlVerificationResults[i].
     */
    class CRLsTableModel extends AbstractTableModel {

        private String[] headers;
        private Vector data;
        private CRLVerificationResult[] crlVerificationResults;

        public CRLsTableModel() {
            super();

            // Blank headers for the icon column and the hidden code column; getColumnCount follows
            // this array, so the table has five columns even when it has no rows.
            headers = new String[] { " ",
                                     LPCertViewer.bundle.getString("certviewer.crl.distribution.point"),
                                     LPCertViewer.bundle.getString("certviewer.crl.status"),
                                     LPCertViewer.bundle.getString("certviewer.crl.reasons"),
                                     " " };

            data = new Vector();
        }

        /**
         * Returns null when no results are loaded or when the index is past the end. Negative
         * indexes are not checked here, but the selection handler returns before it would pass -1.
         */
        public CRLVerificationResult getVerificationResult(int selectedRow) {
            if (crlVerificationResults == null) {
                return null;
            }

            if (selectedRow >= crlVerificationResults.length) {
                return null;
            }

            return crlVerificationResults[selectedRow];
        }

        /**
         * Replaces all rows. A null array leaves the model with no rows and no results, which
         * getVerificationResult then reports as null.
         */
        public void updateTable(CRLVerificationResult[] crlVerificationResults) {
            this.crlVerificationResults = crlVerificationResults;
            data = new Vector();
            if (crlVerificationResults == null) {
                fireTableStructureChanged();
                return;
            }

            for (int i = 0; i < crlVerificationResults.length; i++) {
                CRLVerificationResult crlResult = crlVerificationResults[i];
                Vector v = new Vector();

                // NOT_REVOKED is the only code drawn with the ok icon, and UNDETERMINED is drawn with
                // the warning icon. Every other code, including the revocation reason codes from
                // getCertificateStatus, gets the error icon.
                if (crlResult.getCertificateStatus() == CRLVerificationResult.NOT_REVOKED) {
                    v.add(CertViewImages.okIcon);
                } else if (crlResult.getCertificateStatus() == CRLVerificationResult.UNDETERMINED) {
                    v.add(CertViewImages.warningIcon);
                } else {
                    v.add(CertViewImages.errorIcon);
                }

                String urlDistributionPoint = crlResult.getURLDistributionPoint();
                v.add(urlDistributionPoint);

                // Column 2 reflects only whether processing raised an exception, not whether the
                // certificate is revoked.
                Throwable crlException = crlResult.getProcessCRLException();
                if (crlException == null) {
                    v.add(LPCertViewer.bundle.getString("certviewer.crl.valid"));
                } else {
                    v.add(LPCertViewer.bundle.getString("certviewer.crl.undetermined"));
                }

                // Column 3 shows getReasons' text for the point's reason flags, or the
                // not-specified text when no flags are given.
                ReasonFlags reasons = crlResult.getReasons();
                if (reasons != null) {
                    v.add(getReasons(reasons));
                } else {
                    v.add(LPCertViewer.bundle.getString("certviewer.crl.not.specified"));
                }

                // Column 4 keeps the raw code, which refreshTable hides by giving that column zero
                // width.
                v.add(new Integer(crlResult.getCertificateStatus()));
                data.add(v);
            }
            // A structure change rather than a data change, so the table rebuilds its columns;
            // refreshTable resets the widths afterwards.
            fireTableStructureChanged();
        }

        public int getColumnCount() {
            return headers.length;
        }

        public String getColumnName(int col) {
            return headers[col];
        }

        public int getRowCount() {
            return data.size();
        }

        public Object getValueAt(int row, int col) {
            // Each row is a Vector laid out in the column order that updateTable builds.
            return ((Vector)data.elementAt(row)).elementAt( col );
        }

        /**
         * A column's class is taken from its row 0 value, which relies on updateTable putting the
         * same type in that column on every row.
         */
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }
    }

    /**
     * One opaque JLabel is reused for every String cell. Each call overwrites its text and colours
     * before returning it, so nothing from the previous cell carries over. Selected cells take the
     * table's selection colours, and other cells take the table's own colours.
     */
    class CRLTableCellRenderer extends JLabel implements TableCellRenderer {

        public CRLTableCellRenderer() {
            super();
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column)
        {
            setText(value.toString());
            if (isSelected) {
                this.setBackground(table.getSelectionBackground());
                this.setForeground(table.getSelectionForeground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            return this;
        }
    }

}
