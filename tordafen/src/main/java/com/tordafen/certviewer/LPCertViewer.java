package com.tordafen.certviewer;

import com.tordafen.cert.CertUtil;
import com.tordafen.crl.CRLManager;
import com.tordafen.util.LPResourceBundle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.security.auth.x500.X500Principal;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class LPCertViewer extends JDialog
{
	//--- Localization
	public static final ResourceBundle bundle = LPResourceBundle.getLPBundle("com.tordafen.certviewer.Internationalization");
	private static final String TITLE = bundle.getString("certviewer.title");

	//--- Interface
    private JButton btnOK;
	private JPanel displayPanel, buttonPanel;
	
	private JTabbedPane tabs = null;
	private CertGeneralViewPanel generalView = null;
	private CertDetailsViewPanel detailsView = null;
	private CertPathViewPanel pathView = null;
	private CRLViewPanel crlView = null;

	/** system dependant newline character */
	public static final String NEW_LINE = System.getProperty("line.separator");

    /** instance of JCE provider */
    public static final Provider jceProvider = new BouncyCastleProvider();
    /**
     * Registering the provider once per class load lets certificate loading name it through
     * jceProvider.getName().
     */
    static
    {
    	Security.addProvider(jceProvider);
    }

    /**
     * Constructor.
     * @param frame
     * @param certificatePath
     * @param trustCertificates
     */
	public LPCertViewer(Frame frame, Certificate[] certificatePath, Certificate[] trustCertificates)
	{
		this(frame, certificatePath, trustCertificates, null);
	}
    /**
     * Constructor.
     * @param frame
     * @param certificatePath
     * @param trustCertificates
     * @param crlManager
     */
	public LPCertViewer(Frame frame, Certificate[] certificatePath, Certificate[] trustCertificates, CRLManager crlManager)
	{
		super(frame);

		// --- initialize graphics objects
		initComponents();
		
		// --- initialize certification view
		initCertView(certificatePath, trustCertificates, crlManager);
		
		// Size and layout must be set before centering, since centering uses the dialog's current
		// size.
		setSize(440, 477);
		setResizable(false);
		Utility.center(this, frame);
		// The dialog is modal, so this call blocks until it is closed, and the constructor returns
		// only after doOK has disposed it.
		setVisible(true);
	}

	private void initComponents()
	{
		setModal(true);
		setTitle(TITLE);

		// Load images & icons
		CertViewImages.loadImages();

		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());

		displayPanel = new JPanel();

		buttonPanel = new JPanel();
		btnOK = new JButton(" OK ");
		
		buttonPanel.add(btnOK);

		pane.add(displayPanel);
		pane.add(buttonPanel, BorderLayout.SOUTH);

		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doOK();
			}
		});

		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				doOK();
			}
		});
	}
	
	/**
	 * Builds the general, details, certification path and (optional) CRL tabs.
	 * @param certificatePath
	 * @param trustCertificates
	 * @param crlManager
	 */
	private void initCertView(Certificate[] certificatePath, Certificate[] trustCertificates, CRLManager crlManager)
	{
		// Build certificate path from the list of supplied certificates and the list of trusted certificates
		Certificate[] certPath = CertUtil.buildCertificatePath(certificatePath, trustCertificates);
		// Only the first supplied certificate is shown in the general, details and CRL tabs; a
		// null or empty certificatePath fails here with an exception, before any tab is built.
		X509Certificate certificate = (X509Certificate) certificatePath[0];

		// Build certificate path view
		pathView = new CertPathViewPanel(this, certPath, crlManager);

		// Build general view
		generalView = new CertGeneralViewPanel(certificate, pathView.getLargeIcon(), pathView.getErrorMessage());

		// Build details view
		detailsView = new CertDetailsViewPanel(certificate);

		// Build CRL view
		if (crlManager != null)
		{
			// Arrange all certificates in one array
			int certificatePathLength = (certificatePath == null ? 0 : certificatePath.length);
			int trustCertificatesLength = (trustCertificates == null ? 0 : trustCertificates.length);
			// Supplied certificates come first, then trusted ones, so the CRL view can look up
			// issuers from either list; with 2 path and 3 trusted certificates the array holds 5
			// entries.
			Certificate[] allCertificates = new Certificate[certificatePathLength + trustCertificatesLength];
			int index = 0;
			for (int i = 0; i < certificatePathLength; i++)
			{
				allCertificates[index] = certificatePath[i];
				index++;
			}
			for (int i = 0; i < trustCertificatesLength; i++)
			{
				allCertificates[index] = trustCertificates[i];
				index++;
			}
			// Create CRL view
			crlView = new CRLViewPanel(certificate, allCertificates, crlManager);
		}

		// Create all tabs
		tabs = new JTabbedPane();
		tabs.add(bundle.getString("certviewer.general"), generalView);
		tabs.add(bundle.getString("certviewer.details"), detailsView);
		tabs.add(bundle.getString("certviewer.certification.path"), pathView);
		// The CRL tab exists only when a CRLManager was given, which also makes isCRLUpdated
		// return false without one.
		if (crlView != null) tabs.add(bundle.getString("certviewer.crl"), crlView);

		// Add tab to display panel
		displayPanel.removeAll();
		displayPanel.setLayout(new GridBagLayout());
		displayPanel.add(tabs, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
	}

	/**
	 * Called from both the OK button and the window close button, so both close paths behave the
	 * same.
	 */
	public void doOK()
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Get common name [CN] or organizational unit [OU]
	 * @param distinguishedName
	 * @return
	 */
	public static String getCommonOrOrganizationName(X500Principal distinguishedName)
	{
		try
		{			
			String result = null;

			// The DER encoding is parsed again so attribute OIDs and values can be walked as two
			// parallel lists of equal length.
			ASN1InputStream asn1InputStream = new ASN1InputStream(distinguishedName.getEncoded());
			X509Name x509Name = new X509Name(ASN1Sequence.getInstance(asn1InputStream.readObject()));
			
			// Search for Common Name [CN]
			Iterator oidIterator = x509Name.getOIDs().iterator();
			Iterator valueIterator = x509Name.getValues().iterator();
			while (oidIterator.hasNext())
			{
				DERObjectIdentifier oid = (DERObjectIdentifier) oidIterator.next();
				
				if (oid.equals(X509Name.CN))
				{
					// The value iterator is advanced exactly once per OID, whether matched or
					// skipped, to keep both iterators aligned.
					result = (String) valueIterator.next();
					break;
				}
				else
					valueIterator.next();	// skip
			}
			
			// If no CN found, search for Organizational Unit [OU]
			if(result == null)
			{
				oidIterator = x509Name.getOIDs().iterator();
				valueIterator = x509Name.getValues().iterator();
				while (oidIterator.hasNext())
				{
					DERObjectIdentifier oid = (DERObjectIdentifier) oidIterator.next();
					
					if (oid.equals(X509Name.OU))
					{
						result = (String) valueIterator.next();
						break;
					}
					else
						valueIterator.next();	// skip
				}
				
				// If no CN & OU, then simply return the DN as a whole
				if(result == null)
					result = distinguishedName.getName();
			}
			
			return result;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Reached only when parsing the encoded name fails; callers get an empty string rather
		// than null.
		return "";
	}

	public boolean isCRLUpdated()
	{
		return (crlView != null && crlView.getCRLUpdated());
	}

	/**
	 * Main function.
	 * @param args
	 */
	public static void main(String[] args)
	{
		// No user or trusted certificate(s) specified...
		if (args.length < 2)
		{
			System.out.println("Invalid parameter...");
			return;
		}

		// The third argument is optional; the look and feel must be set before any Swing component
		// is created.
		if (args.length >= 3 && "-native".equalsIgnoreCase(args[2]))
		{
			try
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch (Exception e)
			{
				System.out.println("Error setting native LAF : " + e);
			}
		}

		JFrame frame = new JFrame();
		// The frame is never shown; it only serves as the owner that the dialog is centered on.
		frame.setIconImage(null);
		try
		{
			// Load user certificate(s)
			Certificate[] certificates = CertUtil.loadCertificates(new File(args[0]), null, jceProvider.getName());
			// Create directory to store the CRLs in
			File directory = new File(System.getProperty("user.home") + System.getProperty("file.separator") + ".tordafen" +
					System.getProperty("file.separator") + "crls");
			directory.mkdirs();
			// The CRL store is capped at 20 * 1024 * 1024 = 20971520 bytes.
			CRLManager crlManager = new CRLManager(directory, 20 * 1024 * 1024);
			// Load trusted certificate(s)
			Certificate[] trustCertificates = CertUtil.loadCertificates(new File(args[1]), null, jceProvider.getName());
			// Display viewer
			new LPCertViewer(frame, certificates, trustCertificates, crlManager);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs after the modal viewer has closed, or after a failure, so the hidden owner
			// frame is always released.
			frame.dispose();
		}
	}
}
