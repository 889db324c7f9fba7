/*
 * Builds the dynamic module menu. Each label becomes a fixed-width card with an icon picked from
 * keywords in the label and a background color picked by position. Tapping a card passes the label
 * to ActivityMain.abrirTelaModulo, both in a Bundle under "modulo" and as a separate argument. The
 * activity given to the constructor must therefore be an ActivityMain.
 */
package com.evdevan.apptfleet.view.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevan.apptfleet.R;
import com.evdevan.apptfleet.props.EnumMenu;
import com.evdevan.apptfleet.view.ActivityMain;
import com.evdevan.apptfleet.view.holders.MenuHolder;

import java.text.Normalizer;
import java.util.List;

public class AdapterMenu extends RecyclerView.Adapter<MenuHolder> {

    private List<String> menus;
    private Activity activity;
    /**
     * Pixel width forced onto every card's layout params when its holder is created.
     */
    private int widthMenuButton;

    public AdapterMenu(Activity activity, List<String> menus, int widthMenuButton) {
        this.activity = activity;
        this.menus = menus;
        this.widthMenuButton = widthMenuButton;
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.adapter_menu, parent, false);
        MenuHolder holder = new MenuHolder(view);
        // Set once per holder. Every card shares this width, so recycled holders need no reset on
        // bind.
        holder.itemView.getLayoutParams().width = widthMenuButton;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        final String menu = menus.get(position);

        holder.imagem.setImageResource(verificarTipoImagem(menu));
        holder.nome.setText(menu);
        holder.nome.setTypeface(holder.nome.getTypeface(), Typeface.BOLD);

        // From API 23 the theme-aware getColor is used; older versions only have the overload
        // without a theme.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.card.setCardBackgroundColor(activity.getResources().getColor(findColor(position), activity.getTheme()));
        } else {
            holder.card.setCardBackgroundColor(activity.getResources().getColor(findColor(position)));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("modulo", menu);

                ((ActivityMain) activity).abrirTelaModulo(EnumMenu.MENU_MODULO, bundle, menu);
            }
        });

    }

    private int verificarTipoImagem(String menu) {
        // NFD splits each accented letter into a base letter plus a combining mark, and the regex
        // drops those non-ASCII marks, so "Serviços" becomes "servicos" and matches the plain
        // keywords. The checks run in order and the first hit wins: "Compra de Veículo" gets the
        // car icon because "veiculo" is tested before "compra". A label that matches nothing gets
        // the forward-arrow icon.
        String menuSemAcento = Normalizer.normalize(menu, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();

        if (menuSemAcento.contains("veiculo")) {
            return R.drawable.baseline_directions_car_white_48;
        } else if (menuSemAcento.contains("compra")) {
            return R.drawable.baseline_shopping_cart_white_48;
        } else if (menuSemAcento.contains("infrac")) {
            return R.drawable.file_account;
        } else if (menuSemAcento.contains("ordem") || menuSemAcento.contains("servico")) {
            return R.drawable.baseline_build_white_48;
        } else if (menuSemAcento.contains("documentac")) {
            return R.drawable.baseline_description_white_48;
        } else {
            return R.drawable.baseline_arrow_forward_ios_white_48;
        }

    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    /**
     * Eight colors cover positions 0 to 7. Position 8 and beyond fall back to menu_dinamico_1, so
     * the ninth card has the same color as the first.
     */
    private int findColor(int position) {
        switch (position) {
            case 0:
                return R.color.menu_dinamico_1;
            case 1:
                return R.color.menu_dinamico_2;
            case 2:
                return R.color.menu_dinamico_3;
            case 3:
                return R.color.menu_dinamico_4;
            case 4:
                return R.color.menu_dinamico_5;
            case 5:
                return R.color.menu_dinamico_6;
            case 6:
                return R.color.menu_dinamico_7;
            case 7:
                return R.color.menu_dinamico_8;
            default:
                return R.color.menu_dinamico_1;
        }
    }
}
