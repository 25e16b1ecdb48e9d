/*
 * Builds a new JavaMailSenderImpl from the given MailServerConfDTO on every call, so changed
 * settings take effect on the next send. It then composes a multipart UTF-8 message, optionally
 * attaches one file, and sends it. Any connection, authentication or file error propagates to the
 * caller as an exception.
 */
package com.valnevo.totems.policy.utils;

import com.valnevo.totems.policy.dto.MailServerConfDTO;

import java.io.File;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.StringUtils;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * Sends a report mail through the mail server the system parameters name.
 */
public class CustomMailTool {

    /**
     * toAddress may hold several addresses separated by commas; a blank attachment path sends
     * the mail without attachment.
     */
    public static void sendEmail(MailServerConfDTO conf, String toAddress, String subject, String content, String attachmentPath) throws Exception {
        JavaMailSenderImpl sender = new JavaMailSenderImpl();
        sender.setHost(conf.getHost());
        if (conf.getPort() != null) {
            sender.setPort(conf.getPort());
        }
        // Credentials are set only when a username exists, and SMTP auth is switched on under the
        // same test below, so a blank username means an unauthenticated session.
        if (StringUtils.isNotBlank(conf.getUsername())) {
            sender.setUsername(conf.getUsername());
            sender.setPassword(conf.getPassword());
        }
        sender.setDefaultEncoding("UTF-8");
        Properties props = new Properties();
        props.put("mail.smtp.auth", String.valueOf(StringUtils.isNotBlank(conf.getUsername())));
        // Only Boolean.TRUE enables SSL; null or false leaves it off.
        if (Boolean.TRUE.equals(conf.getSsl())) {
            props.put("mail.smtp.ssl.enable", "true");
        }
        sender.setJavaMailProperties(props);

        MimeMessage message = sender.createMimeMessage();
        // The true flag asks for a multipart message, which addAttachment requires.
        MimeMessageHelper helper = new MimeMessageHelper(message, true, "UTF-8");
        // Falls back to the username as sender when no from address is configured.
        helper.setFrom(StringUtils.isNotBlank(conf.getFromAddress()) ? conf.getFromAddress() : conf.getUsername());
        helper.setTo(StringUtils.split(toAddress, ","));
        helper.setSubject(subject);
        // A null body is sent as empty text.
        helper.setText(content == null ? "" : content);
        if (StringUtils.isNotBlank(attachmentPath)) {
            File file = new File(attachmentPath);
            helper.addAttachment(file.getName(), file);
        }
        sender.send(message);
    }
}
