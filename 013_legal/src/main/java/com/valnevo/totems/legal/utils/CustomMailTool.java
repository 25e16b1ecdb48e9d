/*
 * Sends one UTF-8 HTML mail through the SMTP host named in a MailServerConfDTO. Each call builds a
 * fresh JavaMailSenderImpl, so calls share no state. The outcome is logged and returned as a
 * boolean, never thrown.
 */
package com.valnevo.totems.legal.utils;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

import com.valnevo.totems.legal.change.dto.MailServerConfDTO;

/**
 * Sends an HTML mail through the SMTP server that the mail settings name.
 */
public class CustomMailTool {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomMailTool.class);

    public static boolean sendEmail(MailServerConfDTO conf, String toAddress, String subject, String content) {
        try {
            JavaMailSenderImpl sender = new JavaMailSenderImpl();
            sender.setHost(conf.getHost());
            // Without a port, the sender keeps its default, which means the protocol's standard
            // port.
            if (conf.getPort() != null) {
                sender.setPort(conf.getPort());
            }
            Properties props = new Properties();
            // SMTP login is switched on only when the username is non-empty; the password is set
            // together with it.
            if (StringUtils.isNotEmpty(conf.getUsername())) {
                sender.setUsername(conf.getUsername());
                sender.setPassword(conf.getPassword());
                props.put("mail.smtp.auth", "true");
            }
            // Both values are in milliseconds, so an unreachable host fails after about 10 seconds
            // instead of hanging.
            props.put("mail.smtp.timeout", "10000");
            props.put("mail.smtp.connectiontimeout", "10000");
            sender.setJavaMailProperties(props);
            sender.setDefaultEncoding("UTF-8");
            MimeMessage message = sender.createMimeMessage();
            MimeMessageHelper helper = new MimeMessageHelper(message, "UTF-8");
            // Without a fromAddress, the username is used as the sender.
            String from = StringUtils.isNotEmpty(conf.getFromAddress()) ? conf.getFromAddress() : conf.getUsername();
            helper.setFrom(from);
            // Recipients may be separated by commas or semicolons: 'p,q;r' gives three.
            helper.setTo(toAddress.split("[,;]"));
            helper.setSubject(subject);
            helper.setText(content, true);
            sender.send(message);
            LOGGER.info("邮件已发送至{}", toAddress);
            return true;
        } catch (MessagingException | RuntimeException e) {
            LOGGER.error("邮件发送失败{}", toAddress, e);
            return false;
        }
    }
}
