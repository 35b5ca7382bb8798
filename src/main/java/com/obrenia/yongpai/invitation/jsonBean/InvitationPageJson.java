package com.obrenia.yongpai.invitation.jsonBean;

import java.io.Serializable;

public class InvitationPageJson implements Serializable {
}
