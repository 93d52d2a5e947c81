/*
 * Mail gathers the sender, the recipients, the subject and the body through its setters. send()
 * then builds a session and a message from them and hands the message over in one blocking call.
 * setTo must run before send(), because the recipient loop walks the array it stores.
 */
package sos.com;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * One plain-text mail sent through SMTP, logged in as user/password. The server is the setting
 * mail.smtp.host and mail.smtp.port (system properties), by default smtp.gmail.com:587 with
 * STARTTLS when the server offers it.
 */
public class Mail {
	private final String user, password;
	private String[] to;
	private String from, subject, body;

	public Mail(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void send() throws Exception {
		Properties props = new Properties();
		// These are read from system properties on every send, so a value set before the call
		// takes effect without building a new Mail; the tests rely on this.
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		// When the server asks for a login, the session gets the user and password given to the
		// constructor.
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		for (String address : to) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
		}
		message.setSubject(subject);
		message.setText(body);
		message.setSentDate(new Date());
		// Blocks until the server accepts or refuses the message and throws on failure, which is
		// why SosSms calls send() on its own thread.
		Transport.send(message);
	}
}
